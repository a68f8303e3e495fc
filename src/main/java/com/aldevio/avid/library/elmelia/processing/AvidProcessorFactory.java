/*
 * Singleton that lazily creates and caches one instance of each of the three node processors, so
 * each getter returns the same object on every later call. None of the three processors holds
 * fields, so one shared instance serves every walk.
 */
package com.aldevio.avid.library.elmelia.processing;

public class AvidProcessorFactory {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static AvidProcessorFactory instance = new AvidProcessorFactory();

    private AvidEmptyProcessor emptyProcessor;

    private AvidSceenProcessor sceenProcessor;

    private AvidViewProcessor viewProcessor;

    public static AvidProcessorFactory getInstance() {
        return instance;
    }

    public IAvidNodeProcessor getEmptyProcessor() {
        if (emptyProcessor == null) {
            emptyProcessor = new AvidEmptyProcessor();
        }
        return emptyProcessor;
    }

    public IAvidNodeProcessor getSceenProcessor() {
        if (sceenProcessor == null) {
            sceenProcessor = new AvidSceenProcessor();
        }
        return sceenProcessor;
    }

    public IAvidNodeProcessor getViewProcessor() {
        if (viewProcessor == null) {
            viewProcessor = new AvidViewProcessor();
        }
        return viewProcessor;
    }
}
