/*
 * Shows short, vertically centred toasts built from the view_tips layout, with an icon, a message
 * or both, through one shared static instance. Each show call inflates a fresh view, installs it
 * on that instance and shows it. A new call therefore replaces the content of the previous one.
 * cancelToast dismisses whichever toast is current.
 */
package com.zentetro.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetro.common.R;

public class MyToast extends Toast {
    /**
     * Shared by all show methods and cancelToast. It stays null until the first show call.
     */
    private static MyToast result = null;

    public MyToast( Context context ) {
        super( context );
    }

    /**
     * 显示图片加字符的提示，_context显示在页面上的，_resId图片，_textId为字符资源
     * 
     * @param _context
     * @param _resId
     * @param _textId
     */
    public static void showImgAndTextToast( Context _context, int _resId,
            int _textId ) {
        // Resolves the string resource, then delegates to the CharSequence overload.
        showImgAndTextToast( _context, _resId, _context.getString( _textId ) );
    }

    public static void showImgAndTextToast( Context _context, int _resId,
            CharSequence _text ) {
        // The instance is created with the application context of the first Context passed and
        // reused afterwards. Later contexts only inflate the view.
        if ( result == null ) {
            result = new MyToast( _context.getApplicationContext() );
        }
        // Inflated with the caller's context, so the view uses that context's theme even though
        // the toast holds the application context.
        View v = LayoutInflater.from( _context ).inflate( R.layout.view_tips,
                null );
        ImageView img = ( ImageView ) v.findViewById( R.id.tips_icon );
        // Only the parts filled in here are made visible. The other child keeps whatever
        // visibility the layout gives it.
        img.setVisibility( View.VISIBLE );
        img.setBackgroundResource( _resId );
        TextView tv = ( TextView ) v.findViewById( R.id.tips_msg );
        tv.setVisibility( View.VISIBLE );
        tv.setText( _text );
        result.setView( v );
        result.setGravity( Gravity.CENTER_VERTICAL, 0, 0 );
        result.setDuration( Toast.LENGTH_SHORT );
        result.show();

    }

    /**
     * 仅显示图片
     * 
     * @param _context
     * @param _resId
     */
    public static void showImgToast( Context _context, int _resId ) {
        // Uses the same lazy creation as the text variants. The message view is left untouched.
        if ( result == null ) {
            result = new MyToast( _context.getApplicationContext() );
        }
        View v = LayoutInflater.from( _context ).inflate( R.layout.view_tips,
                null );
        ImageView img = ( ImageView ) v.findViewById( R.id.tips_icon );
        img.setVisibility( View.VISIBLE );
        img.setBackgroundResource( _resId );
        result.setView( v );
        result.setGravity( Gravity.CENTER_VERTICAL, 0, 0 );
        result.setDuration( Toast.LENGTH_SHORT );
        result.show();
    }

    /**
     * 仅显示文字
     * 
     * @param _context
     * @param _textId
     */
    public static void showTextToast( Context _context, int _textId ) {
        // Resolves the string resource, then delegates to the CharSequence overload.
        showTextToast( _context, _context.getString( _textId ) );
    }

    public static void showTextToast( Context _context, CharSequence _text ) {
        if ( result == null ) {
            result = new MyToast( _context.getApplicationContext() );
        }
        View v = LayoutInflater.from( _context ).inflate( R.layout.view_tips,
                null );
        TextView tv = ( TextView ) v.findViewById( R.id.tips_msg );
        tv.setVisibility( View.VISIBLE );
        tv.setText( _text );
        result.setView( v );
        result.setGravity( Gravity.CENTER_VERTICAL, 0, 0 );
        result.setDuration( Toast.LENGTH_SHORT );
        result.show();
    }
    
    public static void cancelToast(){
    	if(result!=null){
    		// Does nothing when no toast has been shown yet.
    		result.cancel();
    	}
    }
}
