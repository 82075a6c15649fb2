// Stand-in for the NumberPicker library's com.travijuu.numberpicker.library.Interface.
package com.travijuu.numberpicker.library;

public class Interface {
    public interface ValueChangedListener {
        void valueChanged(int value, Enums.ActionEnum action);
    }
}
