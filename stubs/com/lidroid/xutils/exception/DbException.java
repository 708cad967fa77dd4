/*
 * Stand-in for DbException of xUtils 2 (com.lidroid.xutils.exception), which the registry does not
 * serve: the checked exception every DbUtils operation declares. It wraps the SQLite error.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
