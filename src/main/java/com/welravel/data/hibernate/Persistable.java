/*
 * Entity contract: a serializable object whose key save assigns when null.
 */
package com.welravel.data.hibernate;

import java.io.Serializable;

public interface Persistable extends Serializable {

	public Serializable getKey();

	public void setKey(Serializable key);
}
