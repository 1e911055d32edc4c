/*
 * Holds up to length - 1 frame references in a ring. enQueue drops the item without notice when
 * the ring is full, and deQueue returns null when it is empty.
 */
package com.valraFen.MESourceLayer;

public class MEPacketQueue
{
/**
 * volatile, so a size check on one thread sees index updates made on another.
 */
private volatile int front;
private volatile int rear;
private int length;
private TSourceFrame[] mqueue;
    MEPacketQueue(int len)
    {
    	length = len;
    	mqueue = new TSourceFrame[length];
        front = 0;
        rear = 0;
    }
    public void enQueue(TSourceFrame item)
    {
        if (((rear + 1) % length) == front)
            return;
        mqueue[rear] = item;
        rear = (rear + 1) % length;
    }

    public TSourceFrame deQueue()
    {TSourceFrame item;
        if (size() == 0)
            item = null;
        else
        {
            item = mqueue[front];
            front = (front + 1) % length;
        }
        return item;
    }
    public int size()
    {
        return (rear + length - front) % length;
    }
    public void clear()
    {
        front = 0;
        rear = 0;
    }
    public boolean isEmpty()
    {
        return size() == 0;
    }
}
