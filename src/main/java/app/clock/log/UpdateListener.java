/*
 * Single-method listener that is handed a class name string on each update.
 */
package app.clock.log;

public interface UpdateListener {

    void update(String nameClass);

}
