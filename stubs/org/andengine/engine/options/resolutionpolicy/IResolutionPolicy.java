// Stand-in for AndEngine's IResolutionPolicy (game engine, not rebuilt).
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
