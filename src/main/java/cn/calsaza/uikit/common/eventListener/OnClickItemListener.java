/*
 * Receives a tapped item as two positions and a value of type T. The home list adapters always
 * pass 0 as the second position.
 */
package cn.calsaza.uikit.common.eventListener;

/**
 * A tapped item: adapters pass the tapped position, 0 and the item's value.
 */
public interface OnClickItemListener<T> {

    void onClickItem(int parentPosition, int position, T value);
}
