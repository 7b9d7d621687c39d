/*
 * States of an ActionRunner: none before the first run, running while an action executes, then
 * failed or succeeded.
 */
package com.obmelio.jp.dirac;

public enum ActionState
{
    none,
    running,
    failed,
    succeeded
}
