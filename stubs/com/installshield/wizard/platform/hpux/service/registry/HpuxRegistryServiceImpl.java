/*
 * Stand-in: a class of another installer product that no registry serves; only named by
 * unnamed.ActionOptimizer (kept in built installers), nothing calls it here.
 */
package com.installshield.wizard.platform.hpux.service.registry;

public class HpuxRegistryServiceImpl {
}
