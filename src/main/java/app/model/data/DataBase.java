/*
 * Empty serializable base class for the records in this package.
 */
package app.model.data;

import java.io.Serializable;

public class DataBase implements Serializable {
    public DataBase() {
    }
}
