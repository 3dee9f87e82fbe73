/*
 * Defines the record of one whiteboard edit: a type code, the operator who made it and the shape
 * it acts on, plus a sequence number and a local timestamp that are set after construction. Draw,
 * erase and move operations subclass it. Equality and hashing use the sequence number alone, while
 * natural ordering uses the timestamp. A sorted collection therefore orders operations by time,
 * but a hash set merges any two operations that share a sequence number.
 */
package com.tencent.boardsdk.board.operation;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tencent.boardsdk.board.shape.BaseShape;

/**
 * 操作的基类
 */

public class BaseOperation implements Comparable {
    private final String TAG = this.getClass().getSimpleName();
    // 画，擦除，移动
    public static final int DRAW_OPERATION_TYPE = 1;
    public static final int ERASE_OPERATION_TYPE = 2;
    /**
     * Move reuses the erase code 2, so getType alone cannot tell a move from an erase; only the
     * subclass can.
     */
    public static final int MOVE_OPERATION_TYPE = ERASE_OPERATION_TYPE;
    protected int type;// 类型：画or擦除
    protected String operator;// 操作者
    protected BaseShape shape;// 操作的图形
    /**
     * Stays 0 until setSeq is called, so any operations that have not yet been numbered compare
     * equal to each other.
     */
    protected long seq = 0;// 操作号
    protected long timestamp = 0;// 本地时间戳


    public BaseOperation(int type, String operator, BaseShape shape) {
        this.type = type;
        this.operator = operator;
        this.shape = shape;
    }

    public int getType() {
        return type;
    }

    public String getOperator() {
        return operator;
    }

    public BaseShape getShape() {
        return shape;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BaseOperation)) {
            return false;
        }
        BaseOperation operation = (BaseOperation) obj;
        if (this.seq != operation.seq) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit seq into an int the same way Long.hashCode does, which keeps it
        // consistent with equals.
        return (int) (seq ^ (seq >>> 32));
    }

    @Override
    public String toString() {
        return "BaseOperation{" +
                "operator='" + operator + '\'' +
                ", shape=" + shape +
                ", seq=" + seq +
                ", timestamp=" + timestamp +
                '}';
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // A null argument is logged and treated as equal instead of throwing.
        if (null == o) {
            Log.e(TAG, "compareTo: empty object");
            return 0;
        }
        BaseOperation operation = (BaseOperation) o;
        // Timestamps can tie while seqs differ, so this can return 0 for two operations that
        // equals reports as different.
        if (this.timestamp > operation.getTimestamp()) {
            return 1;
        } else if (this.timestamp < operation.getTimestamp()) {
            return -1;
        } else {
            return 0;
        }
    }

}
