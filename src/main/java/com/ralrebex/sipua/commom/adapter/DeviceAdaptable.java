/*
 * A marker interface with no members that carries two annotations: a Config naming two default
 * adapter classes and twelve alternative adapter classes, and a DeviceUpdateUrl holding an update
 * address template with the placeholders ?1 and ?2.
 */
package com.ralrebex.sipua.commom.adapter;

/**
 * The alternative names come in two groups of six, under the adaptation and launcher.adaptation
 * packages, with the same six simple class names in each group.
 */
@Config(
  defaults = {
    "com.ralrebex.sipua.adaptation.DefaultAdapter",
    "com.ralrebex.sipua.launcher.adaptation.DefaultAdapter"
  },
  values = {
    "com.ralrebex.sipua.adaptation.Z106WSAdapter",
    "com.ralrebex.sipua.adaptation.VT26WAdapter",
    "com.ralrebex.sipua.adaptation.Z115Adapter",
    "com.ralrebex.sipua.adaptation.VT35Adapter",
    "com.ralrebex.sipua.adaptation.Z116SAdapter",
    "com.ralrebex.sipua.adaptation.VT36Adapter",
    
    "com.ralrebex.sipua.launcher.adaptation.Z106WSAdapter",
    "com.ralrebex.sipua.launcher.adaptation.VT26WAdapter",
    "com.ralrebex.sipua.launcher.adaptation.Z115Adapter",
    "com.ralrebex.sipua.launcher.adaptation.VT35Adapter",        
    "com.ralrebex.sipua.launcher.adaptation.Z116SAdapter",
    "com.ralrebex.sipua.launcher.adaptation.VT36Adapter",    
  }
)
@DeviceUpdateUrl(url = "http://?1:8000/pttUpgrade/android/?2/md5_pttLatest.ver")
public interface DeviceAdaptable{
	
	
}
