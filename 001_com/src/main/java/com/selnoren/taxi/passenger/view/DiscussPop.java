/*
 * Shows a popup with two choices that reports index 0 or 1 to a registered listener and then
 * closes itself. The constructor stores the context and anchor view and builds the content at
 * once, so layout, size and animation are fixed when the popup is created. A listener must be set
 * before either choice is tapped, because the click handlers call it directly. The context must be
 * an Activity for show to find the window.
 */
package com.selnoren.taxi.passenger.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selnoren.taxi.passenger.R;

public class DiscussPop extends PopupWindow {  
    
    private Context context;  
    
    private View parent;
    
    OnItemClickListener listener;  
    
    private boolean alreadyDiscussed;
    
    public DiscussPop(Context ctx, View parent, boolean discussed) {  
          super(ctx);  
          this.context = ctx;  
          this.parent = parent;
          this.alreadyDiscussed = discussed;
          build();  
    }  
    
    private void build(){  
        // The layout is inflated without a parent, so only the dimensions set below decide the
        // popup's size.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_discuss_pop, null);
        LinearLayout viewCommentAbroad = (LinearLayout)view.findViewById(R.id.view_comment_abroad);
        viewCommentAbroad.setOnClickListener(new View.OnClickListener() {  
              @Override  
              public void onClick(View v) {  
                  // The first option reports 0; each handler notifies the listener before
                  // dismissing.
                  listener.onItemClick(0);  
                  dismiss();  
              }  
        });  
        
        LinearLayout viewCommentNotAbroad = (LinearLayout) view.findViewById(R.id.view_comment_not_abroad);
        viewCommentNotAbroad.setOnClickListener(new View.OnClickListener() {  
              @Override  
              public void onClick(View v) {  
                  listener.onItemClick(1);  
                  dismiss();  
              }  
        }); 

        
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.empty));
        setContentView(view);  
        // Focusable lets the popup take focus, while outside touches are not treated as touches on
        // the popup.
        setFocusable(true);  
        setTouchable(true);  
        setOutsideTouchable(false);  
        // Width and height come from dimension resources, truncated from float pixels to int.
        setWidth((int) context.getResources().getDimension(R.dimen.discuss_width));  
        setHeight((int) context.getResources().getDimension(R.dimen.discuss_height));  
        setAnimationStyle(R.style.PopupAnimation);  
        
    }  
    
    
    public interface OnItemClickListener {  
        public void onItemClick(int itemId);  
    }  
    
    public void setOnItemClickListener(OnItemClickListener listener) {  
        this.listener = listener;  
    }  
      
    /**
     * Anchors the popup at the window's top-right corner, 5 px in from the right edge and 10 px
     * below the parent's height measured from the top of the visible frame.
     */
    public void show(){  
        Rect frame = new Rect();  
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
        // The visible frame's top is the space above the content, normally the status bar. For
        // example, 50 px there and a 100 px parent place the popup's top at y 160.
        int statusHeight = frame.top;  
        showAtLocation(parent, Gravity.TOP|Gravity.RIGHT, 5, statusHeight + parent.getHeight() + 10);  
    }  
}
