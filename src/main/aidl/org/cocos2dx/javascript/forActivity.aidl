package org.cocos2dx.javascript;

interface forActivity {
}
