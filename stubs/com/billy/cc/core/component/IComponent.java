/*
 * Replacement for the CC component bus (com.billy.cc, not served by the registry): a component
 * that answers calls by name. Static components are listed in
 * META-INF/services/com.billy.cc.core.component.IComponent and found by CC with ServiceLoader.
 */
package com.billy.cc.core.component;

public interface IComponent {

    /** The name callers pass to {@link CC#obtainBuilder(String)}. */
    String getName();

    /**
     * Handles a call. Returns true when the result will be sent later with
     * {@link CC#sendCCResult(String, CCResult)}, false when it was sent before returning.
     */
    boolean onCall(CC cc);
}
