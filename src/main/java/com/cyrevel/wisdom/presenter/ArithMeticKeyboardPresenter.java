/*
 * Drives a 20-key arithmetic keyboard: it binds the key views from an inflated layout, labels
 * them, and turns each tap into a string passed to a KeyboardCircleListener. The constructor
 * stores the listener, binds the views through ButterKnife, then labels and wires the keys, in
 * that order because the view fields are null until binding. onClick maps a view id back to the
 * same string used as that key's label, so the layout ids, the labels and the emitted strings must
 * be kept in step.
 */
package com.cyrevel.wisdom.presenter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.wisdom.minxue.R;

public class ArithMeticKeyboardPresenter implements View.OnClickListener{

    /**
     * Twenty package-private key views filled by the generated
     * ArithMeticKeyboardPresenter_ViewBinding. The field number is the key's position, not its
     * label; button10, for example, shows 0.
     */
    @BindView(R.id.keyboard_button1)
    TextView keyboardButton1;
    @BindView(R.id.keyboard_button2)
    TextView keyboardButton2;
    @BindView(R.id.keyboard_button3)
    TextView keyboardButton3;
    @BindView(R.id.keyboard_button4)
    TextView keyboardButton4;
    @BindView(R.id.keyboard_button5)
    TextView keyboardButton5;
    @BindView(R.id.keyboard_button6)
    TextView keyboardButton6;
    @BindView(R.id.keyboard_button7)
    TextView keyboardButton7;
    @BindView(R.id.keyboard_button8)
    TextView keyboardButton8;
    @BindView(R.id.keyboard_button9)
    TextView keyboardButton9;
    @BindView(R.id.keyboard_button10)
    TextView keyboardButton10;
    @BindView(R.id.keyboard_button11)
    TextView keyboardButton11;
    @BindView(R.id.keyboard_button12)
    TextView keyboardButton12;
    @BindView(R.id.keyboard_button13)
    TextView keyboardButton13;
    @BindView(R.id.keyboard_button14)
    TextView keyboardButton14;
    @BindView(R.id.keyboard_button15)
    TextView keyboardButton15;
    @BindView(R.id.keyboard_button16)
    TextView keyboardButton16;
    @BindView(R.id.keyboard_button17)
    TextView keyboardButton17;
    @BindView(R.id.keyboard_button18)
    TextView keyboardButton18;
    @BindView(R.id.keyboard_button19)
    TextView keyboardButton19;
    @BindView(R.id.keyboard_button20)
    TextView keyboardButton20;

    /**
     * May be null; every click path checks it, so with a null listener a tap does nothing.
     */
    private KeyboardCircleListener keyboardCircleListener;

    /**
     * view must be the inflated keyboard layout containing all twenty keyboard_button ids; if one
     * is missing, binding throws.
     */
    public ArithMeticKeyboardPresenter(View view,KeyboardCircleListener circleListener){
        keyboardCircleListener = circleListener;
        // Must run before setListeners: until binding, every key field is null and the setText
        // calls would throw NullPointerException.
        ButterKnife.bind(this,view);
        setListeners();
    }

    /**
     * Sets every key label first, then registers this presenter as each key's click listener.
     */
    private void setListeners() {
        // Keys 1 to 9 show their own digit and key 10 shows 0. Keys 11 to 19 show the operators,
        // comparison signs, decimal point, equals and an ellipsis, and key 20 shows the delete
        // label.
        keyboardButton1.setText("1");
        keyboardButton2.setText("2");
        keyboardButton3.setText("3");
        keyboardButton4.setText("4");
        keyboardButton5.setText("5");
        keyboardButton6.setText("6");
        keyboardButton7.setText("7");
        keyboardButton8.setText("8");
        keyboardButton9.setText("9");
        keyboardButton10.setText("0");
        keyboardButton11.setText("+");
        keyboardButton12.setText("-");
        keyboardButton13.setText("×");
        keyboardButton14.setText("÷");
        keyboardButton15.setText(".");
        keyboardButton16.setText(">");
        keyboardButton17.setText("<");
        keyboardButton18.setText("=");
        keyboardButton19.setText("......");
        keyboardButton20.setText("删除");

        // One shared listener, this presenter, handles all twenty keys and tells them apart by
        // view id in onClick.
        keyboardButton1.setOnClickListener(this);
        keyboardButton2.setOnClickListener(this);
        keyboardButton3.setOnClickListener(this);
        keyboardButton4.setOnClickListener(this);
        keyboardButton5.setOnClickListener(this);
        keyboardButton6.setOnClickListener(this);
        keyboardButton7.setOnClickListener(this);
        keyboardButton8.setOnClickListener(this);
        keyboardButton9.setOnClickListener(this);
        keyboardButton10.setOnClickListener(this);
        keyboardButton11.setOnClickListener(this);
        keyboardButton12.setOnClickListener(this);
        keyboardButton13.setOnClickListener(this);
        keyboardButton14.setOnClickListener(this);
        keyboardButton15.setOnClickListener(this);
        keyboardButton16.setOnClickListener(this);
        keyboardButton17.setOnClickListener(this);
        keyboardButton18.setOnClickListener(this);
        keyboardButton19.setOnClickListener(this);
        keyboardButton20.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case sends the literal string that setListeners put on the same key rather than
        // reading the view's text, so changing a label means changing both places.
        switch (v.getId()){
            case R.id.keyboard_button1:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("1");
                }
                break;
            case R.id.keyboard_button2:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("2");
                }
                break;
            case R.id.keyboard_button3:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("3");
                }
                break;
            case R.id.keyboard_button4:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("4");
                }
                break;
            case R.id.keyboard_button5:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("5");
                }
                break;
            case R.id.keyboard_button6:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("6");
                }
                break;
            case R.id.keyboard_button7:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("7");
                }
                break;
            case R.id.keyboard_button8:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("8");
                }
                break;
            case R.id.keyboard_button9:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("9");
                }
                break;
            // Key 10 emits "0", matching its label rather than its position.
            case R.id.keyboard_button10:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("0");
                }
                break;
            case R.id.keyboard_button11:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("+");
                }
                break;
            case R.id.keyboard_button12:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("-");
                }
                break;
            case R.id.keyboard_button13:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("×");
                }
                break;
            // Multiplication and division send the typographic × and ÷ characters, not * and /, so
            // the listener must compare against those.
            case R.id.keyboard_button14:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("÷");
                }
                break;
            case R.id.keyboard_button15:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick(".");
                }
                break;
            case R.id.keyboard_button16:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick(">");
                }
                break;
            case R.id.keyboard_button17:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("<");
                }
                break;
            case R.id.keyboard_button18:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("=");
                }
                break;
            // The ellipsis and delete keys send their whole label text; telling them apart from
            // ordinary input is left to the listener.
            case R.id.keyboard_button19:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("......");
                }
                break;
            case R.id.keyboard_button20:
                if (keyboardCircleListener!=null){
                    keyboardCircleListener.keyboardCircleClick("删除");
                }
                break;
        }
    }



    /**
     * Receiver for key taps. text is exactly the key's label, and there is one call per click.
     */
    public interface KeyboardCircleListener{
        void keyboardCircleClick(String text);
    }


}
