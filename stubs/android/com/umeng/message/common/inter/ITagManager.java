// Stand-in for Umeng push's tag manager types: the result handed to a tag callback.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
    }
}
