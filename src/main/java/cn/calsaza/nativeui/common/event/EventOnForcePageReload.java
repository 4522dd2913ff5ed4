package cn.calsaza.nativeui.common.event;

/**
 * The site's texts or settings changed: pages show them again.
 */
public class EventOnForcePageReload {
}
