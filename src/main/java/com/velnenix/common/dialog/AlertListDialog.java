/*
 * An AlertDialog.Builder that also takes a divider color and height for the dialog's list, given
 * as resource IDs and applied when the dialog is shown.
 */
package com.velnenix.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

/**
 * 列表弹窗，可设置分割线颜色和高度
 */
public class AlertListDialog {

    public static class Builder extends AlertDialog.Builder {
        /**
         * 0 means not set, and the list keeps its own divider for that part.
         */
        private int dividerColorRes;
        private int dividerHeightRes;

        public Builder(Context context) {
            super(context);
        }

        public Builder setDividerColor(int colorRes) {
            this.dividerColorRes = colorRes;
            return this;
        }

        public Builder setDividerHeight(int dimenRes) {
            this.dividerHeightRes = dimenRes;
            return this;
        }

        /**
         * The list view exists only once the dialog is shown, so the divider is applied then.
         */
        @Override
        public AlertDialog create() {
            final AlertDialog dialog = super.create();
            // This replaces any show listener set on the dialog before create returns; a listener
            // set afterwards replaces this one, and the divider is then never applied.
            dialog.setOnShowListener(d -> {
                ListView listView = dialog.getListView();
                if (listView == null) {
                    return;
                }
                if (dividerColorRes != 0) {
                    // The color resource is resolved to a value and wrapped in a drawable, since
                    // ListView takes its divider as a Drawable.
                    listView.setDivider(new ColorDrawable(getContext().getResources().getColor(dividerColorRes)));
                }
                if (dividerHeightRes != 0) {
                    // The dimension is converted to whole pixels for the current density.
                    listView.setDividerHeight(getContext().getResources().getDimensionPixelSize(dividerHeightRes));
                }
            });
            return dialog;
        }
    }
}
