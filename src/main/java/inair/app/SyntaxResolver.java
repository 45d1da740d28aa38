package inair.app;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import inair.data.Binding;
import inair.exception.SyntaxResolveException;

/**
 * Turns markup expressions of XML attributes into objects. The one expression known is
 * "{Binding path}", where path is a property name or dotted names.
 */
public final class SyntaxResolver {
    private static final SyntaxResolver sInstance = new SyntaxResolver();
    private static final Pattern BINDING = Pattern
            .compile("\\{\\s*Binding\\s+([A-Za-z_]\\w*(?:\\.[A-Za-z_]\\w*)*)\\s*\\}");

    public static SyntaxResolver getInstance() {
        return sInstance;
    }

    /**
     * Gives null for text that is no expression (it does not start with '{'), and throws for text
     * that starts with '{' but is no binding.
     */
    public Binding constructBindingObject(String text) throws SyntaxResolveException {
        if (!text.startsWith("{"))
            return null;
        Matcher m = BINDING.matcher(text);
        if (!m.matches())
            throw new SyntaxResolveException("cannot resolve expression " + text);
        return new Binding(m.group(1));
    }
}
