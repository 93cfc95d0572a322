// Stand-in for the com.zqz.bottomdialog library (BottomListDialog), not served by any registry:
// a dialog at the bottom of the screen holding a vertical list of items.
package com.zqz.bottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomListDialog extends Dialog {

    public BottomListDialog(Context context) {
        super(context);
    }

    public interface OnItemClickListener {
        void onItemClick(BottomListDialog dialog, View view, int which);
    }

    public static class Builder<T extends CharSequence> {
        private final Context context;
        private final boolean cancelable;
        private final List<T> items = new ArrayList<>();
        private OnItemClickListener onItemClickListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private boolean outSideCancelable;

        // cancelable: 返回键可关闭
        public Builder(Context context, boolean cancelable) {
            this.context = context;
            this.cancelable = cancelable;
        }

        public Builder<T> addItem(T item) {
            items.add(item);
            return this;
        }

        public Builder<T> setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        public Builder<T> setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder<T> setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public BottomListDialog build() {
            final BottomListDialog dialog = new BottomListDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    context.getResources().getDisplayMetrics());
            for (int i = 0; i < items.size(); i++) {
                final int which = i;
                TextView item = new TextView(context);
                item.setText(items.get(i));
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                item.setTextColor(Color.BLACK);
                item.setGravity(Gravity.CENTER);
                item.setPadding(padding, padding, padding, padding);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(dialog, v, which);
                        }
                    }
                });
                list.addView(item, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(list);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(outSideCancelable);
            dialog.setOnDismissListener(onDismissListener);
            return dialog;
        }
    }
}
