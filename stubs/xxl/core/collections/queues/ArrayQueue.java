// Stand-in for the XXL library: a FIFO queue, handed on to java.util.ArrayDeque.
package xxl.core.collections.queues;

import java.util.ArrayDeque;

public class ArrayQueue<E> extends ArrayDeque<E> {
}
