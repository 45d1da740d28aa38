package inair.data;

/**
 * A path of property names, separated by dots, read from a source object.
 */
public class Binding {
    private final String mPath;

    public Binding(String path) {
        mPath = path;
    }

    /**
     * Reads each name of the path in turn through a public getter (getX or isX), else a public
     * field. Throws when a name can't be read or a step gives null.
     */
    public Object getValue(Object source) throws ReflectiveOperationException {
        Object value = source;
        for (String name : mPath.split("\\.")) {
            if (value == null)
                throw new NoSuchFieldException(name);
            value = readProperty(value, name);
        }
        return value;
    }

    private static Object readProperty(Object source, String name) throws ReflectiveOperationException {
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[] { "get", "is" }) {
            try {
                return source.getClass().getMethod(prefix + suffix).invoke(source);
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        return source.getClass().getField(name).get(source);
    }
}
