/*
 * Single-method callback that passes an int position to its implementer.
 */
package com.privono.teacher.listener;

public interface OnReadedBackListener
{
    void readed(int position);
}
