/*
 * The two states of the speed dial: open or closed.
 */
package app.speeddial;

public enum DialState {
    OPEN,
    CLOSE
}
