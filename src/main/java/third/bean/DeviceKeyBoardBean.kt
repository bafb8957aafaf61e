/*
 * A pushed change of the device's input: type 1 asks for the phone's keyboard, any other hides it.
 */
package third.bean

class DeviceKeyBoardBean {
    var type: Int = 0
}
