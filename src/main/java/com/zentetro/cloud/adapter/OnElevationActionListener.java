/*
 * Callbacks for actions on a list position: text input, adding or selecting piles, adding or
 * deleting points, and a calculate request. Every method takes that position as its first
 * argument.
 */
package com.zentetro.cloud.adapter;

public interface OnElevationActionListener {

    void onAltitudeNumInput(int position, String input);

    void onAddPile(int position);

    void onAddPoint(int position, int pos);

    void onDeletePoint(int position, int pos, int index);

    void onSelectPile(int position, int pos);

    void onSelectSize(int position, int pileIndex, int pointIndex);

    void onPileNumInput(int position, int pileIndex, String input);

    void calculate(int position);
}
