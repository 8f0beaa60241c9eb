/*
 * Declares a nested view type whose only method returns its info as an untyped Object.
 */
package com.obvifen.lib.classroom.student.lock.model.interfaces;

public interface ILock  {

    interface view {
        public Object getMyInfo();
    }


}
