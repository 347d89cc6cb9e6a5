/*
 * Pairs a message from the host with an int index so lists of these messages can be sorted by
 * index.
 */
package juejin.android.todesk.model;

import juejin.android.todesk.proto.Session;

/**
 * 带索引值的消息，继承Comparable接口，依据index进行比较
 *
 */
public class IndexedMessage implements Comparable {

    private int index;
    private Session.HostToClient message;

    // 比较两个IndexedMessage的大小，通过获取它们的索引号值，并返回相减的结果
    @Override
    public int compareTo(Object o) {
        // The argument must be an IndexedMessage, otherwise the cast throws ClassCastException.
        return compareIndex((IndexedMessage)o);
    }

    public IndexedMessage(int index, Session.HostToClient message) {
        this.index = index;
        this.message = message;
    }

    public int getIndex() {
        return index;
    }

    public Session.HostToClient getMessage() {
        return message;
    }

    //通过获取当前索引值和另一个索引的比如返回结果
    public int compareIndex(IndexedMessage other) {
        // The sign of the difference gives the order: index 3 against index 5 yields -2, so 3
        // sorts first.
        return this.getIndex() - other.getIndex();
    }
}
