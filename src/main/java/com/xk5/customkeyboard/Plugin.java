/*
 * Connects a Unity game to the Android soft keyboard. show() inflates a full-screen overlay from
 * the layout named "input" and sizes the EditText with id name "textArea". It then focuses that
 * field and asks for the keyboard. A TextWatcher sends each edit to Unity's "KeyboardManager"
 * object as ResData, ResChar and ResSelection messages, enforces characterLimit, and in
 * single-line mode closes on a newline. close() hides the keyboard, reports ResDone or ResBack,
 * resets the shared selection state and removes the overlay. UI work goes through runOnUiThread,
 * which runs at once when already on the UI thread and otherwise queues it.
 */
package com.xk5.customkeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class Plugin {

    InputMethodManager inputMethodManager;
	/**
	 * The focused view of the Unity window at construction; its frame is measured and its window
	 * token is used to hide the keyboard, and initText fetches it again if it was null.
	 */
	View view = null;
    /**
     * Set by show; when false the field is limited to one line and a newline ends input.
     */
    boolean multiLinesMode = false;
    /**
     * Makes the layout listener skip its first callback after each show.
     */
    boolean checkHeight = true;
    Activity context;
    
    boolean isOpened = false;
    
    /**
     * Sentinels until set: selectionInit takes the initial text length in show, the other two hold
     * the last clamped or read range, and close restores all three.
     */
    int selectionInit = Integer.MIN_VALUE;
    int selectionStart = Integer.MIN_VALUE;
    int selectionEnd = Integer.MAX_VALUE;

    /**
     * A value of 0 passed to show is stored as Integer.MAX_VALUE, so no limit applies.
     */
    int characterLimit = 0;

    /**
     * The overlay added by show; close detaches it and clears the reference.
     */
    View inputView = null;
    
	public Plugin()//コンストラクタ
	{
        // getCurrentFocus can return null here, which is why initText retries.
        view = UnityPlayer.currentActivity.getWindow().getCurrentFocus();
        
        context = UnityPlayer.currentActivity;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/* キーボードが出てるかチェック */
    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener(){
        @Override
        public void onGlobalLayout() {
            // keypadHeight is the root height minus the bottom of the visible frame, e.g. 1920 -
            // 1200 = 720 px; after the skipped first call, only a result of 0 sets isOpened.
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            int screenHeight = view.getRootView().getHeight();
            int keypadHeight = screenHeight - r.bottom;
            if(checkHeight){
                //一回目はキーボード出てないので無視する
                checkHeight = false;
            }else{
                if(keypadHeight == 0){
                    isOpened = true;
                }
            }
        }
    };

    // テキストの変化を検知する
    TextWatcher textWatcher = new TextWatcher() {
        // Lengths before and after each edit; comparing them tells whether a character was added.
        int beforeLength;
        int afterLength;
        
        @Override public void afterTextChanged(Editable s) {}
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeLength = s.length();
        }
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            afterLength = s.length();

            // 最大文字数を超えていたらそれ以上入力できないようにする
            if (afterLength > characterLimit) {
                // Over the limit, a trailing newline closes with done; single-line mode stops
                // here, otherwise the text is cut. E.g. limit 5 and "abcdef" gives text "abcde",
                // cursor at 5 and afterLength 5.
                char lastchar = s.toString().charAt(s.length() - 1);
                if (lastchar == '\n') {
                    // 改行文字がきたら閉じる(Enterキーを押した場合と同じ)
                    close(true);
                    if ( ! multiLinesMode ) return;
                }
                text(s.toString().substring(0,characterLimit));
                // カーソルが最後にくるように調整
                selection( characterLimit, characterLimit );
                afterLength = characterLimit;
            }
            
            // Single-line: an empty field sends "", any newline (for example from a paste) closes,
            // and anything else sends the text plus, when it grew, the last character.
            if ( ! multiLinesMode ) {
                if(s.length() == 0){
                    SendString("");
                }
                else if (s.toString().contains("\n")) {
                    // 複数文字(貼り付けなど)が入力された時用
                    close(true);
                }
                else {
                    char lastchar = s.toString().charAt(s.length() - 1);
                    // 改行文字がきたら閉じる(Enterキーを押した場合と同じ)
                    if (lastchar == '\n') {
                        close(true);
                    }
                    else {
                        SendString(s.toString().substring(0,afterLength));
                        // 文字追加ならSendChar
                        if (beforeLength < afterLength) SendChar(lastchar);
                    }
                }
            }
            // 複数行モード
            else {
                // Multi-line sends the whole text, newlines included, and never sends ResChar.
                SendString(s.toString().substring(0,afterLength));
            }
        }
    };

    /* キーボード表示 */
    public void show(final String text, final boolean mode, final float height, final int limit){
        // These fields are set on the calling thread before the UI work is queued.
        checkHeight = true;
        multiLinesMode = mode;
        selectionInit = text.length();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = context.getLayoutInflater();
                Resources res = context.getResources();
                String pkgName = context.getPackageName();
                // The layout is looked up by name at runtime, so the app must include a layout
                // called "input".
                int layoutId  = res.getIdentifier("input", "layout", pkgName);
                View adView = inflater.inflate(layoutId, null);
                adView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        );
                // Back on the overlay closes with done false, which Unity receives as ResBack.
                adView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                           switch (keyCode) {
                               case KeyEvent.KEYCODE_BACK:
                                   close(false);
                                   return true;
                           }
                        }
                        return false;
                    }
                });
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                context.addContentView(adView, param);
                inputView = adView;
                
                int screenHeight = adView.getRootView().getHeight();
                int keypadHeight;
                // height is the fraction of the screen to leave free: 1920 px with 0.75 gives 1920
                // - 1440 = 480 px for the text field.
                keypadHeight = screenHeight - (int)(screenHeight * height);
                
                characterLimit = limit;
                if ( characterLimit == 0 ) characterLimit = Integer.MAX_VALUE;
                initText(text,keypadHeight);
            }
        });
    }
    
	// キーボード再表示判定用メソッド
	public void reShowCheck(){
	    Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getRootView().getHeight();
        // Measured the same way as in the layout listener; SendReShowCheck acts only when the
        // result is 0.
        int keypadHeight = screenHeight - r.bottom;
		
		SendReShowCheck(keypadHeight);
	}

	/* Input初期化 */
    void initText(final String text, final int keypadHeight){
        // Called from show's UI runnable, so this runs at once, after the overlay has been added.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Resources res = context.getResources();
                String pkgName = context.getPackageName();                    
                final EditText textArea = (EditText)context.findViewById(res.getIdentifier("textArea", "id", pkgName));
                textArea.getLayoutParams().height = keypadHeight;
                textArea.requestLayout();
                // The watcher is attached before setText, so the initial text is also reported to
                // Unity.
                textArea.addTextChangedListener(textWatcher);
                textArea.setFocusableInTouchMode(true);
                textArea.requestFocus();
                textArea.setCursorVisible(false);

                textArea.setText(text);
                // Since this is the UI thread, selection runs at once and clamps against the text
                // just set.
                selection(selectionInit, selectionInit); // the cursor after the shown text
                // 1行モードの場合は最大行数を設定する
                if ( ! multiLinesMode ) textArea.setMaxLines(1);
                textArea.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                           switch (keyCode) {
                               case KeyEvent.KEYCODE_BACK:
                                   close(false);
                                   return true;
                           }
                        }
                        return false;
                    }
                });
                inputMethodManager.showSoftInput(textArea, InputMethodManager.SHOW_IMPLICIT);
                
                // Once textArea has focus, a null view can be fetched again so the layout listener
                // can be attached.
                if(view != null){
                    view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                }
                else{
                    view = UnityPlayer.currentActivity.getWindow().getCurrentFocus();
                    if(view != null){
                        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                    }
                }
            }
        });
    }
	
    /* キーボード非表示 */
	public void close(boolean done){
		// Unity is notified and state is reset at once; removing the views is queued on the UI
		// thread below.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
		SendDone(done);
		// 終了時の初期化
		selectionInit = Integer.MIN_VALUE;
	    selectionStart = Integer.MIN_VALUE;
	    selectionEnd = Integer.MAX_VALUE;
	    isOpened = false;
        // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN), so on older versions the
        // listener stays attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Resources res = context.getResources();
                String pkgName = context.getPackageName();                    
                EditText textArea = (EditText)context.findViewById(res.getIdentifier("textArea", "id", pkgName));
                // The text field is taken out of its parent first, then the overlay itself is
                // detached.
                if(textArea != null){
                    ViewGroup parent = (ViewGroup)textArea.getParent();
                    parent.removeView(textArea);
                }
                if(inputView != null && inputView.getParent() != null){
                    ((ViewGroup)inputView.getParent()).removeView(inputView);
                }
                inputView = null;
            }
        });
	}
	
    // 選択範囲を設定する
    public void selection(final int start, final int end){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Resources res = context.getResources();
                String pkgName = context.getPackageName();                    
                EditText textArea = (EditText)context.findViewById(res.getIdentifier("textArea", "id", pkgName));
                if(textArea != null){
                    int length = textArea.getText().length();
                    // The larger bound goes into selectionStart, both are clamped to the text
                    // length, then they are swapped so start <= end. E.g. selection(8,2) or (2,8)
                    // on 5 characters becomes 8/2, then 5/2, then the selection 2..5.
                    if(start < end){
                        selectionStart = end;
                        selectionEnd = start;
                    }
                    else{
                        selectionStart = start;
                        selectionEnd = end;
                    }
                    if(length <= selectionStart) selectionStart = length;
                    if(length <= selectionEnd) selectionEnd = length;
                    if(selectionStart > selectionEnd){
                        final int temp = selectionStart;
                        selectionStart = selectionEnd;
                        selectionEnd = temp;
                    }
                    // 範囲が空ならカーソル位置のみをセット
                    if (selectionStart == selectionEnd) {
                        textArea.setSelection(selectionStart);
                    }
                    else {
                        textArea.setSelection(selectionStart,selectionEnd);
                    }
                }
            }
        });
    }

    // テキスト設定
    public void text(final String text){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Resources res = context.getResources();
                String pkgName = context.getPackageName();                    
                EditText textArea = (EditText)context.findViewById(res.getIdentifier("textArea", "id", pkgName));
                if(textArea != null){
                    // Replacing the text fires textWatcher, so Unity gets the new content.
                    textArea.setText(text);
                }
            }
        });
    }

    // 選択文字の範囲を取得してUnityに送る
    void SendSelection(){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Resources res = context.getResources();
                String pkgName = context.getPackageName();                    
                EditText textArea = (EditText)context.findViewById(res.getIdentifier("textArea", "id", pkgName));
                if(textArea != null){
                    // From the text watcher this runs on the UI thread at once, so the message
                    // below carries the current range; from another thread it uses the values the
                    // fields held before.
                    selectionStart = textArea.getSelectionStart();
                    selectionEnd = textArea.getSelectionEnd();
                }
            }
        });
        
        // The message is sent only when the end is not negative.
        if(selectionEnd >= 0)
            {
                UnityPlayer.UnitySendMessage("KeyboardManager", "ResSelection", selectionStart + "," + selectionEnd);
            }
        }
    
    // 表示終了時のコールバック
	void SendDone(boolean done){
	    // true (newline or Enter) sends ResDone; false (back key or re-show check) sends ResBack.
	    if (done) UnityPlayer.UnitySendMessage("KeyboardManager", "ResDone", "");
	    else UnityPlayer.UnitySendMessage("KeyboardManager", "ResBack", "");
	}
	
	// 再表示チェック
	void SendReShowCheck(int height){
        // Only a zero keypad height closes the input (as ResBack) and then sends ResReShowCheck
        // with "0".
        if(height == 0){
            close(false);
        	UnityPlayer.UnitySendMessage("KeyboardManager", "ResReShowCheck", String.valueOf(height));
        }
	}
	
    // Unityに文字を送る
    void SendString(String data) {
        UnityPlayer.UnitySendMessage("KeyboardManager", "ResData", data);
        // Each text update is followed by the selection range.
        SendSelection();
    }
    
    // Unityに文字を送る（1文字バージョン）
    void SendChar(char data) {
    	// Sent after ResData only when a single-line edit made the text longer.
    	UnityPlayer.UnitySendMessage("KeyboardManager", "ResChar", String.valueOf(data));
    }

}
