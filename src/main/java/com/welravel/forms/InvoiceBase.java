/*
 * Empty class with no fields or methods, holding no state.
 */
package com.welravel.forms;

public class InvoiceBase {

}
