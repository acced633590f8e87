/*
 * Registers Spring's ServerEndpointExporter so that @ServerEndpoint-annotated WebSocket classes
 * are exposed as endpoints.
 */
package com.selbelor.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

@Configuration
public class WebSocketConfig {
    /**
     * 注入ServerEndpointExporter， 这个bean会自动注册使用了@ServerEndpoint注解声明的Websocket endpoint
     */
    @Bean
    public ServerEndpointExporter serverEndpointExporter(){
        // A new exporter instance is created once, as a singleton bean.
        return new ServerEndpointExporter();
    }


}
