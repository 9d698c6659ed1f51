// Stand-in for AndEngine's IEntity (game engine, not rebuilt): the members the modifiers and the app use.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	float getX();

	float getY();

	void setX(float pX);

	void setY(float pY);

	float getAlpha();

	void setAlpha(float pAlpha);

	void setScale(float pScale);

	boolean isVisible();

	void setVisible(boolean pVisible);

	int getTag();

	void setTag(int pTag);

	void attachChild(IEntity pEntity);

	IEntity getChildByTag(int pTag);

	boolean detachSelf();

	void registerEntityModifier(IEntityModifier pEntityModifier);

	void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

	void onUpdate(float pSecondsElapsed);
}
