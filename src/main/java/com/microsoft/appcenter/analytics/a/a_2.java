/*
 * Abstract type that leaves two no-argument hooks for subclasses to implement.
 */
package com.microsoft.appcenter.analytics.a;

public abstract class a_2 extends c.g.a.d.a_2 {
  public abstract void a();

  public abstract void b();
}
