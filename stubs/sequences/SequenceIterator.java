// Stand-in for kotlin's SequenceBuilderIterator: iterates what its next step yields.
package sequences;

import java.util.Iterator;

public final class SequenceIterator implements Iterator<Object> {
    public Iterator<Object> nextStep;

    @Override public boolean hasNext() { return nextStep.hasNext(); }

    @Override public Object next() { return nextStep.next(); }
}
