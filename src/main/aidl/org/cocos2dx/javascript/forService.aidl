package org.cocos2dx.javascript;

import org.cocos2dx.javascript.forActivity;

interface forService {
    void registerTestCall(forActivity cb);
    void invokCallBack(int _alertTime, String _key, String _alertBody, String _title, String _content, boolean _isEndClean);
    void cancelLocalNotification(String _key);
}
