package com.billy.cc.core.component;

/** Stand-in for the CC component bus (not served): a component answers calls by its name. */
public interface IComponent {
    String getName();

    /** Returns true when the result will be sent later, false when it was sent already. */
    boolean onCall(CC cc);
}
