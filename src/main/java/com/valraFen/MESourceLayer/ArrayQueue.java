/*
 * Stores received bytes in a fixed ring that the network thread fills and other code drains. front
 * and rear are indices modulo size, and length() is the distance between them. Because enqueue
 * never lets rear reach front, at most size - 1 bytes fit.
 */
package com.valraFen.MESourceLayer;

// Circular byte buffer; one slot is always left free to tell full from empty
public class ArrayQueue
{
	int size;
     byte[] buffer;
     int front, rear;
 
     public ArrayQueue (int sz)
     {
	     size = sz;
	     buffer = new byte[size];
	     front = 0;
	     rear = 0;
     }
 
     public boolean enqueue (byte obj)  
     { 	
	     if((rear + 1)%size == front)
	    	 return false;
	     buffer[rear] = obj;
	     rear = (rear + 1)%size;
	     return true;
     }
          
     public boolean enqueue ( byte[] obj)
     {     	
    	 if((rear + 1)%size == front)
	    	 return false;
    	 // Rejects a block whose length is at least the free space size - length(). For example,
    	 // with size 8 and 3 bytes stored, a block of 5 or more bytes is refused, so the ring
    	 // never fills completely.
    	 if(obj.length>=(size-length()))
    		 return false;
    	 if((size-rear)>=obj.length)
    	 {
    		 System.arraycopy(obj, 0, buffer, rear, obj.length);
    		 rear = (rear + obj.length)%size;
    		 return true;
    	 }
    	 else{
    		 
    		 // Wrap case: the part that fits before the end of the array is copied first, then the
    		 // rest from index 0. For example, size 8, rear 6 and 4 bytes puts 2 bytes at 6..7 and
    		 // 2 at 0..1, leaving rear at 2.
    		 int rearleft = size-rear;
    		 System.arraycopy(obj, 0, buffer, rear, rearleft);
    		 rear  = (rear + rearleft)%size;
    		 
    		 System.arraycopy(obj, rearleft, buffer, rear, obj.length-rearleft);
    		 rear = (rear + (obj.length-rearleft))%size;
    		 return true;
    	 }
     }
 
     public byte dequeue ()
     {
	     byte item;
	     if (length() == 0)
		 item = -1;
	     else {
		     item = buffer[front];
		     front = (front+1) % size;
	     }
	     return item;
     }
     
     public byte[] dequeue (int len)
     {
    	 int rearleft = size-front;
    	 byte[] returnarray = new byte[len];
    	 if (length() == 0)	    	 
    	 {
    		 returnarray = null;
    	 }	     
	     else if(rearleft>=len){
	    	 System.arraycopy(buffer, front, returnarray, 0, len);
	    	 front = (front + len)%size;
	     }
	     else{
	    	 System.arraycopy(buffer, front, returnarray, 0, rearleft);
	    	 System.arraycopy(buffer, 0, returnarray, rearleft, len-rearleft);
	    	 front = (front + len)%size;
	     }
	     return returnarray;
     }
 
     public int length ()
     {
	    return (rear + size - front) % size;
     }
     
     public void clear()
     {
    	 front = 0;
    	 rear = 0;
     }
}
