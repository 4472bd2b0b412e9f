/*
 * A listener with one argument-free method, onDone, carrying no result.
 */
package com.jd.jdsports.util.validation;

public interface Callback2 {
  void onDone();
}
