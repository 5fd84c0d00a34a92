/*
 * Serializable base for entities, carrying only a disabled flag that defaults to false.
 */
package app.model.entity;

import java.io.Serializable;

public class EntityBase implements Serializable {
    public boolean disabled = false;
}
