// A plain stand-in for Unity's player lifecycle listener type (MyUnityPlayer's constructor takes one; nothing in the app calls or implements its events).
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
}
