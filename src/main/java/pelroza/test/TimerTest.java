/*
 * Drives a Timer with 100 ms frames, with this class registered as its only listener. Every tenth
 * frame prints timer time, wall-clock time and their difference. Frame 40, at 4000 ms, suspends
 * the timer, and the 40th stasis report after that unpauses it.
 */
package pelroza.test;

import pelroza.synch.Timer;
import pelroza.synch.TimerListener;

public class TimerTest implements TimerListener {
    
    private int delay = 100;
    
    private long startTime;
    private Timer t;
    private int time;
    private int pauseTime;
    
    public TimerTest() {
        t = new Timer( delay );
        t.addTimerListener( this );
        startTime = System.currentTimeMillis();
        t.start();
    }
    
    public void reportStasis() {
        pauseTime ++;
        if (pauseTime == 40) {
            System.out.println( "Will unpause!" );
            t.unpause();
        }
    }
    
    public void update( int frameCount, boolean isLate ) {
        time = frameCount * delay;
        if (time % 1000 == 0) {
            long currentTime = System.currentTimeMillis() - startTime;
        System.out.println( "Timer (ms): " + time + "\t System (ms): " + currentTime + " \t Difference: " + (time - currentTime) );
        }
        if (time == 4000) {
            System.out.println( "Will suspend!" );
            t.suspend();
        }
    }
    
    public static void main(String[] args) {
        new TimerTest();
    }
    
    
}
