/*
 * Callback receiving one typed progress payload per notify call.
 */
package com.obmelio.jp.dirac;

public interface IProgressDataHandler<T> {
    void notify(T data);
}
