/*
 * Shows shift-type items in a RecyclerView from a private copy of the given list, and caches the
 * index of the item whose id matches the stored default shift-type id. Each row shows the name, a
 * checked state for the default, the type's drawable, and an actions button on non-default rows
 * only. Menu picks, row clicks and long clicks are sent to the item's own action callback. remove,
 * insert and updateShiftTypeDefaultPosition keep the copied list, the RecyclerView notifications
 * and the cached default index in step, so callers must change rows through them rather than
 * through the list they passed in.
 */
package com.nordadex.android.mishmaron.ui.shiftTypeList;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.ShiftType;
import com.nordadex.android.mishmaron.databinding.ShiftTypeListItemBinding;
import com.nordadex.android.mishmaron.ui.shiftTypeList.data.ShiftTypeItem;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class ShiftTypeListAdapter extends RecyclerView.Adapter<ShiftTypeListAdapter.ShiftTypeViewHolder> {
    private List<ShiftTypeItem> items = new ArrayList<>();
    /**
     * Index of the default item in items, or -1 when no item carries the default id.
     */
    private int shiftTypeDefaultPosition = -1;

    public ShiftTypeListAdapter(List<ShiftTypeItem> itemList) {
        // Only the references are copied into a separate list, so later changes to itemList do not
        // reach the adapter.
        items.addAll(itemList);
        shiftTypeDefaultPosition = getShiftTypePositionById(SettingsHelper.getShiftTypeDefaultId());
    }

    /**
     * Linear scan that returns the index of the first item whose id equals the given one, or -1 if
     * none matches.
     */
    private int getShiftTypePositionById(long id) {
        int pos = 0;
        for (ShiftTypeItem item : items) {
            if (item.getShiftType().getId().equals(id)) {
                return pos;
            }
            pos++;
        }
        return -1;
    }

    @Override
    public ShiftTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShiftTypeListItemBinding binding = ShiftTypeListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ShiftTypeViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ShiftTypeViewHolder holder, int position) {
        holder.init(items.get(position), this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ShiftTypeViewHolder extends RecyclerView.ViewHolder {
        private ShiftTypeListItemBinding binding;

        public ShiftTypeViewHolder(ShiftTypeListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void init(ShiftTypeItem item, ShiftTypeListAdapter adapter) {
            ShiftType shiftType = item.getShiftType();
            // Default state is read from the settings on every bind, not from
            // shiftTypeDefaultPosition, so a rebound row shows the setting's current value.
            boolean isDefault = shiftType.getId().equals(SettingsHelper.getShiftTypeDefaultId());
            binding.shiftTypeName.setText(shiftType.getName());
            binding.shiftTypeName.setChecked(isDefault);
            binding.shiftTypeColor.setBackground(shiftType.getDrawable());
            UiHelper.setVisibility(binding.shiftTypeColor, shiftType.getDrawable() != null, false);
            UiHelper.setVisibility(binding.btnShowActions, !isDefault, false);
            if (isDefault) {
                // Holders are recycled, so a click listener left over from an earlier non-default
                // row must be cleared here.
                binding.btnShowActions.setOnClickListener(null);
            } else {
                binding.btnShowActions.setOnClickListener(v -> {
                    PopupMenu popupMenu = new PopupMenu(item.getContext(), v);
                    // The position is looked up by id when the menu item is picked rather than
                    // captured at bind time, because inserts and removes after binding shift the
                    // indices.
                    popupMenu.setOnMenuItemClickListener(mnuItem -> item.getShiftTypeItemAction().onShiftTypeItemAction(mnuItem.getItemId(), item.getShiftType(), adapter.getShiftTypePositionById(item.getShiftType().getId())));
                    popupMenu.inflate(R.menu.shift_type_list_item);
                    popupMenu.show();
                });
            }

            binding.getRoot().setOnClickListener(v -> item.getShiftTypeItemAction().onShiftTypeClicked(item.getShiftType()));
            // On a non-default row, a long click opens the same popup by simulating a tap on the
            // actions button; true is returned either way so the event is consumed.
            binding.getRoot().setOnLongClickListener(v -> {
                if (!isDefault) {
                    try {
                        binding.btnShowActions.performClick();
                    } catch (Exception e) {
                        Logger.error(e, "Unexpected error: 100");
                        Helper.showMessage("Unexpected error: 100");
                    }
                }
                return true;
            });
        }
    }

    /**
     * An item above the default shifts it up: with the default at 3, removing position 1 leaves it
     * at 2; with no default (-1), no valid position is at or below it, so it stays -1.
     */
    public ShiftTypeItem remove(int position) {
        ShiftTypeItem item = items.remove(position);
        notifyItemRemoved(position);
        if (position <= shiftTypeDefaultPosition) {
            shiftTypeDefaultPosition--;
        }
        return item;
    }

    /**
     * With the default at 2, inserting a non-default item at 0 moves it to 3, while inserting an
     * item that carries the default id makes pos the default index.
     */
    public void insert(int pos, ShiftTypeItem item) {
        items.add(pos, item);
        notifyItemInserted(pos);
        if (item.getShiftType().getId().equals(SettingsHelper.getShiftTypeDefaultId())) {
            shiftTypeDefaultPosition = pos;
        } else if (pos <= shiftTypeDefaultPosition) {
            shiftTypeDefaultPosition++;
        }
    }

    /**
     * Both the old and the new default rows are notified so that each rebinds and redraws its
     * checked state and actions button; -1 on either side is skipped.
     */
    public void updateShiftTypeDefaultPosition(int position) {
        if (shiftTypeDefaultPosition != -1) {
            notifyItemChanged(shiftTypeDefaultPosition);
        }
        shiftTypeDefaultPosition = position;
        if (shiftTypeDefaultPosition != -1) {
            notifyItemChanged(shiftTypeDefaultPosition);
        }
    }
}
