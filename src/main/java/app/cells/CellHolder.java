package app.cells;

/**
 * Base class of the list cell view holders.
 */
public class CellHolder {

}
