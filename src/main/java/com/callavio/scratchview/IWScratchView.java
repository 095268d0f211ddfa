package com.callavio.scratchview;

/**
 * Public interface of scratch view
 *
 */
public interface IWScratchView {

	/**
	 * @return boolean is scratchable
	 */
	boolean isScratchable();

	/**
	 * @param flag
	 *            of scratchable view
	 */
	void setScratchable(boolean flag);

	/**
	 * @param ResId
	 *            int of overlay
	 */
	void setOverlayColor(int ResId);

	/**
	 * @param size
	 *            int of reveal tip
	 */
	void setRevealSize(int size);

	/**
	 * @param flag
	 *            of anti alias effect
	 */
	void setAntiAlias(boolean flag);

	/**
	 * reset whole scratch view, you can play again after reseted
	 */
	void resetView();
}
