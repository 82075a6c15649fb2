// Stand-in for the NumberPicker library's com.travijuu.numberpicker.library.Enums.
package com.travijuu.numberpicker.library;

public class Enums {
    public enum ActionEnum {INCREMENT, DECREMENT, MANUAL}
}
