package pelroza.net;

/**
 * This is simply a base class for all IOHandlers here.
 * @param <T>
 * 
 */

public abstract class JWarIOHandler <T> extends IOHandler<T>{

}
