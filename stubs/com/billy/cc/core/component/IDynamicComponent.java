/*
 * Replacement for the CC component bus (com.billy.cc, not served by the registry): a component
 * registered at run time with CC.registerComponent and removed with CC.unregisterComponent.
 */
package com.billy.cc.core.component;

public interface IDynamicComponent extends IComponent {
}
