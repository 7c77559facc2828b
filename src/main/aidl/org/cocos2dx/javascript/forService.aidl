package org.cocos2dx.javascript;

import org.cocos2dx.javascript.forActivity;

interface forService {
    void registerCallback(forActivity cb);
    void registerLocalNotification(int _alertTime, String _key, String _alertBody, String _title, String _content, boolean _isEndClean);
    void cancelLocalNotification(String _key);
}
