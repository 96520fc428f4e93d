package com.rentatix.sinan.engine;

/**
 * Unlike SNTemplateCallback, this adds onStart and works with the V2 wrapper.
 */
public abstract class SNTemplateHandler {
    public abstract void onStart();

    public abstract void onResult(SNResult result);

    public abstract void onViewCreated(TemplateView view);

    /**
     * Intercept SinanTemplate
     * @return true if Intercept SinanTemplate, false otherwise.
     */
    public boolean shouldIntercept(TemplateModelWrapperV2 wrapper){
        return false;
    };
}
