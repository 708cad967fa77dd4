/*
 * Stand-in for CoreProvideTypeEnum of the SingSound speech-evaluation SDK (com.constraint), which no
 * registry serves: where the evaluation runs.
 */
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD
}
