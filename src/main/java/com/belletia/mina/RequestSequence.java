/*
 * Process-wide request sequence counter. genSequence increments under the class lock and returns
 * the new value, starting at 1, and isCurrentSequence compares a number against the latest value
 * handed out.
 */
package com.belletia.mina;

public class RequestSequence {
    private static volatile int sequence = 0;
        
    public static synchronized int genSequence(){
        sequence++;
        return sequence;
    }
    
    public static boolean isCurrentSequence(int seq){
        if (seq == sequence) {
            return true;
        }
        
        return false;
    }
    
    public static int getCurrentSequence(){
        return sequence;
    }
    
}
