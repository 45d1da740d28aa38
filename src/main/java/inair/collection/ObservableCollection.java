package inair.collection;

import java.util.ArrayList;

/**
 * Ordered list of items. Nothing observes it yet, so it is a plain list.
 */
public class ObservableCollection<T> extends ArrayList<T> {
}
