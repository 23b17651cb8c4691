package pelroza.synch;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A latency-compensating timer class.
 * 
 * <p>The class uses incremental 'time' rather than fixed point in time to
 * decide what a 'frame' is, but compensations are made to ensure that the
 * time is never severely off from system time.
 * 
 * <p>There are three modes to be aware of:
 * 
 * <p>Running - The timer is running the same way regular timers are.
 * <p>Suspended - The timer is stopped, and will stay there.
 * <p>Paused - The timer is stopped, but will be automatically turned on later.
 *
 */
public class Timer {

    /**
     * Length of one frame in milliseconds. Every frame deadline is a multiple of it, measured from
     * startTime.
     */
    private final int DELAY;
    
    private final TimerThread thread;
    private final Watch watch;
    
    private final List<TimerListener> listeners;
    
    private boolean isRunning;
    private boolean isPaused;
    
    private int frameCount;
    private long startTime;
    /**
     * Milliseconds taken out of the elapsed time. Paused ticks and delay() add to it; suspended
     * ticks do not.
     */
    private long pausedTime;
    
    // Laxness, measured in frames: listeners are told a frame is late
    // only when it is more than this many frame delays behind.
    private int laxness;
    
    private static class MilliWatch implements Watch {
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    }
    
    private static class NanoWatch implements Watch {
        public long currentTimeMillis() {
            // nanoTime is monotonic, so changes to the wall clock do not shift frames. Dividing by
            // 1,000,000 converts it to milliseconds.
            return System.nanoTime() / 1000000;
        }
    }
    
    public Timer( int delay ) {
        this( new NanoWatch(), delay );
    }
    
    /**
     * Constructor.
     * 
     * @param w Source for time information
     * @param delay The number of milliseconds in a time unit
     */
    public Timer( Watch w, int delay ) {
        thread = new TimerThread();
        watch = w;
        // A copy on each change, so a listener added from another thread does not break a dispatch.
        listeners = new CopyOnWriteArrayList<TimerListener>();
        
        isRunning = false;
        isPaused = false;
        
        frameCount = 0;
        startTime = 0;
        pausedTime = 0;
        
        // With a DELAY of 100, listeners are told a frame is late only when it is more than 400 ms
        // behind.
        laxness = 4;
        
        DELAY = delay;
    }
    
    public void start() {
        isRunning = true;
        // startTime is set before the thread runs, so the first deadline is one DELAY from now.
        // Thread.start throws if start() is called a second time.
        startTime = watch.currentTimeMillis();
        thread.start();
    }
    
    public void addTimerListener( TimerListener listener ) {
        listeners.add( listener );
    }
    
    /**
     * The thread keeps ticking while paused. Each tick pushes the schedule back by DELAY, so no
     * burst of catch-up frames follows unpause().
     */
    public void pause() {
        isRunning = false;
        isPaused = true; 
    }
    
    /**
     * isPaused is left unchanged. Suspended ticks do not add to pausedTime, so after unpause() the
     * thread runs frames without sleeping until frameCount catches up.
     */
    public void suspend() {
        isRunning = false;
    }
    
    public void unpause() {
        isRunning = true;
        isPaused = false;
    }
    
    public int getTime() {
        return frameCount;
    }
    
    public boolean isLate() {
        return timeLeftMillis() < 0;
    }
    
    public boolean isRunning() {
        return isRunning;
    }
    
    public boolean isPaused() {
        return isPaused;
    }
    
    public boolean isSuspended() {
        return !isRunning && !isPaused;
    }
    
    public synchronized void delay( int milliSeconds ) {
        pausedTime += milliSeconds;
    }
    
    /**
     * Milliseconds until frame frameCount+1 is due, not counting paused time. For example, with
     * DELAY 100, frameCount 4 and 430 ms elapsed, this returns 500 - 430 = 70. A negative value
     * means the frame is overdue.
     */
    public long timeLeftMillis() {
        long actualElapsedTime = watch.currentTimeMillis() - startTime - pausedTime;
        long targetElapsedTime = (long) (frameCount + 1) * DELAY; 
        return targetElapsedTime - actualElapsedTime;
    }
    
    private void notifyListeners( long timeLeftMillis ) {
        for (Iterator<TimerListener> it = listeners.iterator(); it.hasNext();) {
            TimerListener tl = it.next();
            // isLate is true only past the laxness. With DELAY 100 and laxness 4, the time left
            // must be below -400.
            tl.update( frameCount, timeLeftMillis < -laxness * DELAY );
        }
    }
    
    private class TimerThread extends Thread {
        
        public TimerThread() {
            super( "Synchronizer Thread" );
        }
        
        public void run() {
            long timeLeftMillis = timeLeftMillis();
            // The first frame waits for its deadline too, one DELAY after start().
            try {
                Thread.sleep( Math.max( timeLeftMillis, 0 ) );
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            
            while(true) {
                if (isRunning) {
                    // The count goes up before dispatch, so the first update() receives 1.
                    frameCount++;
                    try {
                        // This blocks until every listener has returned on the event thread.
                        // Listener work therefore counts against the frame, and frames never
                        // overlap.
                        EventQueue.invokeAndWait( invoker );
                    } catch ( InterruptedException ex ) {
                        ex.printStackTrace();
                    } catch ( InvocationTargetException ex ) {
                        ex.printStackTrace();
                    }
                    
                } else {
                    // tell listeners to do nothing
                    try {
                        EventQueue.invokeAndWait( stasisInvoker );
                    } catch ( InterruptedException ex ) {
                        ex.printStackTrace();
                    } catch ( InvocationTargetException ex ) {
                        ex.printStackTrace();
                    }
                    if (isPaused) {
                        // Shifting the target by one frame per paused tick keeps the time left
                        // about constant while paused.
                        synchronized ( Timer.this ) {
                            pausedTime += DELAY;
                        }
                    }
                }
                
                timeLeftMillis = timeLeftMillis();
                
                try {
                    // If the timer is late while running or paused, the loop goes round again at
                    // once to catch up. A suspended timer with no time left sleeps one DELAY
                    // instead.
                    if (timeLeftMillis > 0) {
                        Thread.sleep( timeLeftMillis );
                    } else if (isRunning || isPaused) {
                        // no need to wait
                    } else {
                        Thread.sleep( DELAY ); // default sleep not to burn up cpu cycles
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                
            }
            
        }
        
    }
    
    private Runnable invoker = new Runnable() {
        public void run() {
            // The time left is read on the event thread, when the listeners actually run.
            notifyListeners( timeLeftMillis() );
        }
    };
    
    private Runnable stasisInvoker = new Runnable() {
        public void run() {
            // This runs once for every idle tick, whether the timer is paused or suspended.
            for (Iterator<TimerListener> it = listeners.iterator(); it.hasNext();) {
                TimerListener tl = it.next();
                tl.reportStasis();
            }
        }
    };
    
}
