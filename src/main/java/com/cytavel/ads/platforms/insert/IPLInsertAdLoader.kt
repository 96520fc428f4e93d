/*
 * Marker type for insert ad loaders, adding nothing to IPLAdLoader.
 */
package com.cytavel.ads.platforms.insert

import com.cytavel.ads.platforms.IPLAdLoader

interface IPLInsertAdLoader : IPLAdLoader {
}
