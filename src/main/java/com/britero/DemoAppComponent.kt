/*
 * Keeps AppComponent's injection methods but takes device bindings from DemoDevicesModule.
 */
package com.britero

import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [(AppModule::class),(DemoDevicesModule::class)])
interface DemoAppComponent : AppComponent
